// Stand-in for the GPU's GLES 1.x driver under Robolectric: shadowing GLImpl (the GL object an EGL
// context hands out) has Robolectric instrument it, so its native methods do nothing instead of
// failing to link.
package com.tornelix.common.gles;

import org.robolectric.annotation.Implements;

@Implements(className = "com.google.android.gles_jni.GLImpl", isInAndroidSdk = false)
public class ShadowGLImpl {
}
