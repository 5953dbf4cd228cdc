/* Stand-in for the Tencent Open SDK's Tencent: the app only declares a field of this type and
 * never uses it. */
package com.tencent.tauth;

public class Tencent {
}
