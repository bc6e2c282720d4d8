/* Stand-in for the camera player library libalu.so that WelcomeActivity loads, which can't be had.
 * No Java class declares a native method from it, so it is empty: it only has to load. */
