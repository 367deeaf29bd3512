package com.norronia.ui.util;

import org.eclipse.core.runtime.IPath;

/**
 * Supplies a path on demand; getPath may fail with any checked exception.
 */
public interface IPathProvider
{
	/**
	 * 해당 프로바이더로부터 경로를 얻는다.
	 *
	 * @return 대상 경로
	 * @throws Exception 오류가 발생되면 예외가 발생된다.
	 */
	IPath getPath() throws Exception;
}
