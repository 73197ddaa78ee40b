package com.tornelix.shift.assets;

/**
 * A named set of colours listed in raw/assets; nothing reads its fields.
 */
public class ColorArrayCollection {
}
