// Stand-in for the Tencent QQ open SDK's UiError: the error a QQ call reports (the stand-in share never fails).
package com.tencent.tauth;

public class UiError {
}
