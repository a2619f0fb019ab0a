/*
 * Declares an empty class with no fields or methods of its own.
 */
package com.weldatix.mobile.entity;

public class CommunityScopeEntity {
}
