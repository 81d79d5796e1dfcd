/* Stand-in for the view animation library's technique list: only the shake. */
package com.daimajia.androidanimations.library;

public enum Techniques {
    Shake
}
