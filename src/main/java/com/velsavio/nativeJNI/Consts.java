package com.velsavio.nativeJNI;

/** Base of a game's constants. */
public class Consts {
}
