/*
 * Declares an empty final class with no fields or methods at all.
 */
package com.garnobex.fitkit;

public final class FireApp_ComponentTreeDeps {
}
