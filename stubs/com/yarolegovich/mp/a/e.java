/* Stand-in for the preferences library's input helper (shortened name "e"); the app only keeps a reference. */
package com.yarolegovich.mp.a;

public class e {
}
