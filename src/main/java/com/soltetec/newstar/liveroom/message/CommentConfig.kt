/*
 * Declares CommentConfig as a class with no members.
 */
package com.soltetec.newstar.liveroom.message

class CommentConfig
