package com.elnoro.bbone.util;

/**
 * Base of the classes that hold only static keys and lists (compare.service.ProspectExtras).
 */
public abstract class Reserved {
}
