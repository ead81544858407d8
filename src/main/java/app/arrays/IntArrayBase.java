package app.arrays;

/**
 * The base of IntArrays.
 */
abstract class IntArrayBase {
}
