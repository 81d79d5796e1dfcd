/* Stand-in for the view animation library's technique list (shortened name "b_2"): only the shake. */
package com.a.a.a;

public enum b_2 {
    Shake
}
