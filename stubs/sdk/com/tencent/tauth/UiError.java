// Stand-in for the QQ SDK's UiError: only named as a parameter type, the stand-in never reports one.
package com.tencent.tauth;

public class UiError {
}
