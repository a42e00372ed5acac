/*
 * Declares an empty class with no fields, constructors of its own or methods.
 */
package com.tencent.tmgp.wkjw.utils;

public class QQLoginHelper {}
