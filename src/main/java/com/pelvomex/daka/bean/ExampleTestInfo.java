/*
 * An empty class with no fields, methods or behaviour of its own.
 */
package com.pelvomex.daka.bean;

public class ExampleTestInfo {
}
