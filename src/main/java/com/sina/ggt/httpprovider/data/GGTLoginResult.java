/*
 * Result specialized to a User payload and tagged with LoginBaseType; it adds no members.
 */
package com.sina.ggt.httpprovider.data;

public class GGTLoginResult extends Result<User> implements LoginBaseType {
}
