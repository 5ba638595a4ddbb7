/*
 * A class with no fields or behavior, only a no-argument constructor.
 */
package com.cybera.pink;

class EmptyHolder {
    EmptyHolder() {}
}
