package com.obrelor.old.router.retrofit;

/**
 * The cloud's answer: code 0 for success, and its data.
 */
public class BaseResponse<T> {
    public int code;
    public T data;
}
