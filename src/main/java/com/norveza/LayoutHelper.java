/*
 * Declares a final class with no fields or methods.
 */
package com.norveza;

public final class LayoutHelper {
}
