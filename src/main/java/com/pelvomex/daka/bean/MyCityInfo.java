/*
 * Declares an empty class with no fields, constructors or methods.
 */
package com.pelvomex.daka.bean;

public class MyCityInfo {
}
