package com.selrivel.battery;

/**
 * Opened when the level reaches the low-battery target. It does all that Charged does.
 */
public class Uncharged extends Charged {
}
