// Stand-in for the Umeng SNS SDK's UMSNSException: the failure a share reports (the stand-in never fails).
package com.umeng.api.exp;

public class UMSNSException extends Exception {
}
