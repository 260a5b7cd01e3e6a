package com.google.a.a;

/**
 * Stand-in for the renamed library class whose nested type c_2 hands out. Nothing in the app
 * calls it; it exists so that c_2 compiles.
 */
class g {
    interface b_2 {
    }
}
