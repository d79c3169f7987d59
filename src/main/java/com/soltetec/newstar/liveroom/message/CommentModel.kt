/*
 * Declares CommentModel as a class with no members.
 */
package com.soltetec.newstar.liveroom.message

class CommentModel
