// Stand-in for the Tencent QQ connect SDK's UiError: the error type of IUiListener.onError
// (the stand-in never fails).
package com.tencent.tauth;

public class UiError {
}
