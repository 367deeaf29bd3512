package com.norronia.ui.util;

/**
 * Runnable과 같지만 checked 예외를 발생시킬 수 있다.
 * 
 */
public interface IRunnable
{
	/**
	 * 실행한다.
	 * 
	 * @throws Exception 오류가 발생되면 예외가 발생된다.
	 */
	void run() throws Exception;
}
