package com.norronia.ui.util;

/**
 * Checks an arbitrary object and reports the outcome as a ValidatorResult.
 */
public interface IValidator
{
	/**
	 * 해당 객체에 대한 유효성을 검사한다. 
	 * 
	 * @param object 유효성을 검사할 객체
	 * @return 해당 객체에 대한 결과를 반환한다.
	 */
	ValidatorResult validate(Object object);
}
