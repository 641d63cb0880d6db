/*
 * Declares an empty public class with no fields, methods or constructors.
 */
package com.selnolin.model;

public class MessageData {
}
