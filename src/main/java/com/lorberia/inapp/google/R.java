package com.lorberia.inapp.google;

/**
 * 빈 R 클래스.
 * 이 클래스를 다른 컴포넌트가 import 하지 않게 신경써야 함
 */
public final class R
{
}// class
