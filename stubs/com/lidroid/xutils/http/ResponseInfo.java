// Stand-in for xUtils 2's ResponseInfo: carries a finished request's result to
// RequestCallBack.onSuccess.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

	public T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
