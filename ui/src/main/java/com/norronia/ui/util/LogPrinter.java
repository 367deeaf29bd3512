package com.norronia.ui.util;

import java.io.PrintStream;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;

/**
 * 로그 정보를 콘솔에 출력한다.
 * <p>
 * 실행될 때에 직접 println() 메소드를 호출하는 방식으로 로깅 처리를 한다.
 * 기본 로그 레벨은 플랫폼이 디버그 모드인지, 개발 모드인지에 따라 정해진다.
 * </p>
 *
 */
public class LogPrinter implements ILogListener
{
	/**
	 * 에러 메시지를 위한 스트림
	 */
	protected PrintStream err;

	/**
	 * 정보 메시지를 위한 스트림
	 */
	protected PrintStream out;

	/**
	 * 로그를 출력할 플러그인 명
	 */
	private String plugin;

	/**
	 * 로그 출력을 위한 기본 심각성 수준
	 */
	private int severity;

	/**
	 * {@link LogPrinter} 인스턴스를 생성한다.
	 */
	public LogPrinter()
	{
		this(System.out, System.err);
	}

	/**
	 * 지정된 출력 스트림에 출력하는 {@link LogPrinter} 인스턴스를 생성한다.
	 * @param out 정보 메시지를 위한 스트림
	 */
	public LogPrinter(PrintStream out)
	{
		// Messages and stack traces both go to the single given stream.
		this(out, out, null);
	}

	/**
	 * 지정된 정보와 에러 스트림에 출력하는 {@link LogPrinter} 인스턴스를 생성한다.
	 *
	 * @param out 정보 메시지를 위한 스트림
	 * @param err 에러 메시지를 위한 스트림
	 */
	public LogPrinter(PrintStream out, PrintStream err)
	{
		this(out, err, null);
	}

	/**
	 * 지정된 정보, 에러 스트림에 특정 플러그인 ID에 따라 출력하는 {@link LogPrinter} 인스턴스를 생성한다.
	 *
	 * @param out 정보 메시지를 위한 스트림
	 * @param err 에러 메시지를 위한 스트림
	 * @param plugin 로그를 출력할 플러그인 ID (<tt>null</tt>이면 모든 플러그인의 로그를 출력한다)
	 */
	public LogPrinter(PrintStream out, PrintStream err, String plugin)
	{
		// Rejects null streams up front with IllegalArgumentException, so logging() can write
		// without checks.
		Assert.isLegal(out != null, "The argument \"out\" cannot be null"); //$NON-NLS-1$
		Assert.isLegal(err != null, "The argument \"err\" cannot be null"); //$NON-NLS-1$

		this.out = out;
		this.err = err;
		this.plugin = plugin;

		// The threshold is fixed once, at construction. Debug mode prints everything from OK up,
		// development mode from INFO up, and otherwise only WARNING and above. A later mode change
		// has no effect; setSeverity overrides it.
		if (Platform.inDebugMode()) {
			this.severity = IStatus.OK;
		} else if (Platform.inDevelopmentMode()) {
			this.severity = IStatus.INFO;
		} else {
			this.severity = IStatus.WARNING;
		}
	}

	/**
	 * 지정된 출력 스트림에 특정 플러그인 ID에 따라 출력하는 {@link LogPrinter} 인스턴스를 생성한다.
	 *
	 * @param out 정보 메시지를 위한 스트림
	 * @param plugin 로그를 출력할 플러그인 ID (<tt>null</tt>이면 모든 플러그인의 로그를 출력한다)
	 */
	public LogPrinter(PrintStream out, String plugin)
	{
		this(out, out, plugin);
	}

	/**
	 * 로그 출력을 위한 기본 심각성 수준을 반환한다.
	 *
	 * @return 로그 출력의 심각성 값
	 */
	public int getSeverity()
	{
		return this.severity;
	}

	/**
	 * 로깅 처리 메시지이다.
	 * 로그 상태의 심각성이 기본 심각성 수준 이상이면 정보 스트림으로 그 메시지가 출력되고,
	 * 예외가 있으면 에러 스트림으로 스택 트레이스가 출력된다.
	 *
	 * @param status 로그 상태 정보
	 * @param plugin 로그 플러그인 ID
	 */
	public void logging(IStatus status, String plugin)
	{
		Assert.isLegal(status != null, "The argument \"status\" cannot be null"); //$NON-NLS-1$
		Assert.isLegal(plugin != null, "The argument \"plugin\" cannot be null"); //$NON-NLS-1$

		// This relies on severities growing OK 0 < INFO 1 < WARNING 2 < ERROR 4 < CANCEL 8. With
		// threshold WARNING, an INFO status is dropped and an ERROR prints.
		if (status.getSeverity() < this.severity) {
			return;
		}

		// A null filter accepts every plugin. Otherwise only an exact ID match prints, so plugin
		// must be non-null even when no filter is set.
		if (this.plugin != null && !this.plugin.equals(plugin)) {
			return;
		}

		// The status line goes to out first, and any stack trace then goes to err.
		out.println(status);

		Throwable exception = status.getException();
		if (exception != null) {
			exception.printStackTrace(err);
		}
	}

	/**
	 * 로그 출력을 위한 기본 심각성 수준을 설정한다.
	 * <p>
	 * 이 수준 이상의 심각성을 가진 로그 메시지가 표시된다.
	 * 심각성 수준은 다음과 같은 값 중 하나를 설정한다.
	 * <ul>
	 * <li>{@link org.eclipse.core.runtime.IStatus#OK}</li>
	 * <li>{@link org.eclipse.core.runtime.IStatus#INFO}</li>
	 * <li>{@link org.eclipse.core.runtime.IStatus#WARNING}</li>
	 * <li>{@link org.eclipse.core.runtime.IStatus#ERROR}</li>
	 * <li>{@link org.eclipse.core.runtime.IStatus#CANCEL}</li>
	 * </ul>
	 * </p>
	 *
	 * @param severity 심각성 값
	 * @throws IllegalArgumentException 'severity' 값이 상기 값과 다른 값이면 예외가 발생된다.
	 */
	public void setSeverity(int severity)
	{
		// Only the five single constants are accepted. Combined bit masks such as ERROR | WARNING
		// are rejected even though severities are bit flags.
		Assert.isLegal(severity == IStatus.OK || severity == IStatus.INFO || severity == IStatus.WARNING || severity == IStatus.ERROR || severity == IStatus.CANCEL,
			"The argument \"severity\" must be one of IStatus.OK or IStatus.INFO or IStatus.WARNING or IStatus.ERROR or IStatus.CANCEL");
		this.severity = severity;
	}

}
