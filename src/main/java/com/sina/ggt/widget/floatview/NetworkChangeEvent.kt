/*
 * A class with no members; instances carry no data beyond their type.
 */
package com.sina.ggt.widget.floatview

class NetworkChangeEvent
