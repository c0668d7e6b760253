/*
 * Declares an abstract class with no members that can only be subclassed.
 */
package com.navercorp.vtech.livesdk.core

abstract class EmptyBase
