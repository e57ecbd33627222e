// Stand-in for the outside framework's security provider base: adds no parameter rules of its own.
package com.adventnet.iam.security;

public class DefaultSecurityProvider
{
}
