package com.norronia.core.model;

import com.norronia.core.net.ProxyType;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.Assert;

/**
 * Параметры публикации формы.
 */
public final class PublishSettings extends AbstractModelObject {

	/**
	 * Initial value of dbHost, so a new settings object points at this host until setDbHost
	 * replaces it.
	 */
	public final static String DEFAULT_DB_HOST = "localhost";

	/**
	 * Property names passed to firePropertyChange by the matching setters. Listeners filter on
	 * these strings, so renaming one silently detaches its listeners.
	 */
	public final static String PROP_DB_HOST = "dbHost";
	public final static String PROP_DB_NAME = "dbName";
	public final static String PROP_DB_PASSWORD = "dbPassword";
	public final static String PROP_DB_PORT = "dbPort";
	public final static String PROP_DB_TABLE = "dbTable";
	public final static String PROP_DB_USER_NAME = "dbUserName";
	public final static String PROP_DIRECTORY = "directory";
	public final static String PROP_FORM_NAME = "formName";
	public final static String PROP_FTP_ACCESS = "ftpAccess";
	public final static String PROP_FTP_HOST = "ftpHost";
	public final static String PROP_FTP_LOGIN = "ftpLogin";
	public final static String PROP_FTP_PASSWORD = "ftpPassword";
	public final static String PROP_PROXY_HOST = "proxyHost";
	public final static String PROP_PROXY_PORT = "proxyPort";
	public final static String PROP_PROXY_TYPE = "proxyType";
	public final static String PROP_USE_PROXY = "useProxy";

	private static final long serialVersionUID = 1L;

	/**
	 * dbHost, ftpAccess and proxyType start non-null. The ports start at 0, useProxy at false, and
	 * the other strings at null.
	 */
	private String dbHost = DEFAULT_DB_HOST;
	private String dbName;
	private String dbPassword;
	private int dbPort;
	private String dbTable;
	private String dbUserName;
	private String directory;
	private Form form;
	private String formName;
	/**
	 * setFtpAccess rejects null, so this stays non-null as long as it is changed only through the
	 * setter.
	 */
	private FtpAccessType ftpAccess = FtpAccessType.FTP_PASSIVE_MODE;
	private String ftpHost;
	private String ftpLogin;
	private String ftpPassword;
	private String proxyHost;
	private int proxyPort;
	private ProxyType proxyType = ProxyType.HTTP;
	private boolean useProxy;

	/**
	 * Конструктор по умолчанию.
	 */
	public PublishSettings() {
		// Nothing
	}

	/**
	 * Конструктор.
	 *
	 * @param form форма
	 */
	public PublishSettings(Form form) {
		// The form is required here; setForm throws IllegalArgumentException for null. The default
		// constructor leaves form null.
		setForm(form);
	}

	/**
	 * Each property is reapplied through its setter. A setter fires an event on the clone only
	 * when the value differs from what super.clone left in place. The form is not reapplied, so
	 * the clone keeps whatever super.clone gave it.
	 */
	@Override
	public Object clone() {
		PublishSettings result = (PublishSettings) super.clone();
		result.setDbHost(getDbHost());
		result.setDbName(getDbName());
		result.setDbPassword(getDbPassword());
		result.setDbPort(getDbPort());
		result.setDbTable(getDbTable());
		result.setDbUserName(getDbUserName());
		result.setDirectory(getDirectory());
		result.setFormName(getFormName());
		result.setFtpAccess(getFtpAccess());
		result.setFtpHost(getFtpHost());
		result.setFtpLogin(getFtpLogin());
		result.setFtpPassword(getFtpPassword());
		result.setProxyHost(getProxyHost());
		result.setProxyPort(getProxyPort());
		result.setProxyType(getProxyType());
		result.setUseProxy(getUseProxy());
		return result;
	}

	/**
	 * Возвращает хост сервера баз данных.
	 *
	 * @return хост сервера баз данных
	 */
	public String getDbHost() {
		return dbHost;
	}

	/**
	 * Возвращает имя базы данных.
	 *
	 * @return имя базы данных
	 */
	public String getDbName() {
		return dbName;
	}

	/**
	 * Возвращет пароль для подключения к серверу баз данных.
	 *
	 * @return пароль для подключения к серверу баз данных
	 */
	public String getDbPassword() {
		return dbPassword;
	}

	/**
	 * Возвращает порт сервера баз данных.
	 *
	 * @return порт сервера баз данных
	 */
	public int getDbPort() {
		return dbPort;
	}

	/**
	 * Возвращает таблицу базы данных.
	 *
	 * @return таблица базы данных
	 */
	public String getDbTable() {
		return dbTable;
	}

	/**
	 * Возвращает имя пользователя для подключения к серверу баз данных.
	 *
	 * @return имя пользователя для подключения к серверу баз данных
	 */
	public String getDbUserName() {
		return dbUserName;
	}

	/**
	 * Возвращает папку публикации.
	 *
	 * @return папка публикации
	 */
	public String getDirectory() {
		return directory;
	}

	/**
	 * Возвращает форму.
	 *
	 * @return форма
	 */
	public Form getForm() {
		return form;
	}

	/**
	 * Возвращает имя формы.
	 *
	 * @return имя формы
	 */
	public String getFormName() {
		return formName;
	}

	/**
	 * Возвращает режим доступа к FTP-серверу.
	 *
	 * @return режим доступа к FTP-серверу
	 */
	public FtpAccessType getFtpAccess() {
		return ftpAccess;
	}

	/**
	 * Возвращает хост FTP-сервера.
	 *
	 * @return хост FTP-сервера
	 */
	public String getFtpHost() {
		return ftpHost;
	}

	/**
	 * Возвращает имя пользователя для входа на FTP-сервер.
	 *
	 * @return имя пользователя для входа на FTP-сервер
	 */
	public String getFtpLogin() {
		return ftpLogin;
	}

	/**
	 * Возвращает пароль для входа на FTP-сервер.
	 *
	 * @return пароль для входа на FTP-сервер
	 */
	public String getFtpPassword() {
		return ftpPassword;
	}

	/**
	 * Возвращает хост прокси-сервера.
	 *
	 * @return хост прокси-сервера
	 */
	public String getProxyHost() {
		return proxyHost;
	}

	/**
	 * Возвращает порт прокси-сервера.
	 *
	 * @return порт прокси-сервера
	 */
	public int getProxyPort() {
		return proxyPort;
	}

	/**
	 * Возвращает тип прокси-сервера.
	 *
	 * @return тип прокси-сервера
	 */
	public ProxyType getProxyType() {
		return proxyType;
	}

	/**
	 * Возвращает признак - использовать прокси-сервер.
	 *
	 * @return признак - использовать прокси-сервер
	 */
	public boolean getUseProxy() {
		return useProxy;
	}

	/**
	 * Изменяет хост сервера баз данных.
	 *
	 * @param dbHost хост сервера баз данных
	 */
	public void setDbHost(String dbHost) {
		// StringUtils.equals treats two nulls as equal and compares content, so setting equal
		// text, or null over null, fires no event.
		if (StringUtils.equals(dbHost, this.dbHost)) {
			return;
		}
		String oldValue = this.dbHost;
		this.dbHost = dbHost;
		// The field is updated before the event fires, so a listener that reads the getter sees
		// the new value.
		getPropertyChangeSupport().firePropertyChange(PROP_DB_HOST, oldValue,  this.dbHost);
	}

	/**
	 * Изменяет имя базы данных.
	 *
	 * @param dbName имя базы данных
	 */
	public void setDbName(String dbName) {
		if (StringUtils.equals(dbName, this.dbName)) {
			return;
		}
		String oldValue = this.dbName;
		this.dbName = dbName;
		getPropertyChangeSupport().firePropertyChange(PROP_DB_NAME, oldValue,  this.dbName);
	}

	/**
	 * Изменяет пароль для подключения к серверу баз данных.
	 *
	 * @param dbPassword пароль для подключения к серверу баз данных
	 */
	public void setDbPassword(String dbPassword) {
		if (StringUtils.equals(dbPassword, this.dbPassword)) {
			return;
		}
		String oldValue = this.dbPassword;
		this.dbPassword = dbPassword;
		getPropertyChangeSupport().firePropertyChange(PROP_DB_PASSWORD, oldValue,  this.dbPassword);
	}

	/**
	 * Изменяет порт сервера баз данных.
	 *
	 * @param dbPort порт сервера баз данных
	 */
	public void setDbPort(int dbPort) {
		// The port is not range-checked; 0 and negative values are stored and fired like any
		// other.
		if (dbPort == this.dbPort) {
			return;
		}
		int oldValue = this.dbPort;
		this.dbPort = dbPort;
		getPropertyChangeSupport().firePropertyChange(PROP_DB_PORT, oldValue,  this.dbPort);
	}

	/**
	 * Изменяет таблицу базы данных.
	 *
	 * @param dbTable таблица базы данных
	 */
	public void setDbTable(String dbTable) {
		if (StringUtils.equals(dbTable, this.dbTable)) {
			return;
		}
		String oldValue = this.dbTable;
		this.dbTable = dbTable;
		getPropertyChangeSupport().firePropertyChange(PROP_DB_TABLE, oldValue,  this.dbTable);
	}

	/**
	 * Изменяет имя пользователя для подключения к серверу баз данных.
	 *
	 * @param dbUserName имя пользователя для подключения к серверу баз данных
	 */
	public void setDbUserName(String dbUserName) {
		if (StringUtils.equals(dbUserName, this.dbUserName)) {
			return;
		}
		String oldValue = this.dbUserName;
		this.dbUserName = dbUserName;
		getPropertyChangeSupport().firePropertyChange(PROP_DB_USER_NAME, oldValue,  this.dbUserName);
	}

	/**
	 * Изменяет папку публикации.
	 *
	 * @param directory папка публикации
	 */
	public void setDirectory(String directory) {
		if (StringUtils.equals(directory, this.directory)) {
			return;
		}
		String oldValue = this.directory;
		this.directory = directory;
		getPropertyChangeSupport().firePropertyChange(PROP_DIRECTORY, oldValue,  this.directory);
	}

	/**
	 * Изменяет форму.
	 *
	 * @param form форма
	 */
	public void setForm(Form form) {
		// Unlike the other setters, this one rejects null and fires no property change event.
		Assert.isLegal(form != null, "The argument \"form\" cannot be null");
		this.form = form;
	}

	/**
	 * Изменяет имя формы.
	 *
	 * @param formName имя формы
	 */
	public void setFormName(String formName) {
		if (StringUtils.equals(formName, this.formName)) {
			return;
		}
		String oldValue = this.formName;
		this.formName = formName;
		getPropertyChangeSupport().firePropertyChange(PROP_FORM_NAME, oldValue,  this.formName);
	}

	/**
	 * Изменяет режим доступа к FTP-серверу.
	 *
	 * @param ftpAccess режим доступа к FTP-серверу
	 */
	public void setFtpAccess(FtpAccessType ftpAccess) {
		// Null is rejected before the comparison. The value is compared with ==, so passing the
		// current constant is a no-op.
		Assert.isLegal(ftpAccess != null, "The argument \"ftpAccess\" cannot be null");
		if (ftpAccess == this.ftpAccess) {
			return;
		}
		FtpAccessType oldValue = this.ftpAccess;
		this.ftpAccess = ftpAccess;
		getPropertyChangeSupport().firePropertyChange(PROP_FTP_ACCESS, oldValue,  this.ftpAccess);
	}

	/**
	 * Изменяет хост FTP-сервера.
	 *
	 * @param ftpHost хост FTP-сервера
	 */
	public void setFtpHost(String ftpHost) {
		if (StringUtils.equals(ftpHost, this.ftpHost)) {
			return;
		}
		String oldValue = this.ftpHost;
		this.ftpHost = ftpHost;
		getPropertyChangeSupport().firePropertyChange(PROP_FTP_HOST, oldValue,  this.ftpHost);
	}

	/**
	 * Изменяет имя пользователя для входа на FTP-сервер.
	 *
	 * @param ftpLogin имя пользователя для входа на FTP-сервер
	 */
	public void setFtpLogin(String ftpLogin) {
		if (StringUtils.equals(ftpLogin, this.ftpLogin)) {
			return;
		}
		String oldValue = this.ftpLogin;
		this.ftpLogin = ftpLogin;
		getPropertyChangeSupport().firePropertyChange(PROP_FTP_LOGIN, oldValue,  this.ftpLogin);
	}

	/**
	 * Изменяет пароль для входа на FTP-сервер.
	 *
	 * @param ftpPassword пароль для входа на FTP-сервер
	 */
	public void setFtpPassword(String ftpPassword) {
		if (StringUtils.equals(ftpPassword, this.ftpPassword)) {
			return;
		}
		String oldValue = this.ftpPassword;
		this.ftpPassword = ftpPassword;
		getPropertyChangeSupport().firePropertyChange(PROP_FTP_PASSWORD, oldValue,  this.ftpPassword);
	}

	/**
	 * Изменяет хост прокси-сервера.
	 *
	 * @param proxyHost хост прокси-сервера
	 */
	public void setProxyHost(String proxyHost) {
		if (StringUtils.equals(proxyHost, this.proxyHost)) {
			return;
		}
		String oldValue = this.proxyHost;
		this.proxyHost = proxyHost;
		getPropertyChangeSupport().firePropertyChange(PROP_PROXY_HOST, oldValue,  this.proxyHost);
	}

	/**
	 * Изменяет порт прокси-сервера.
	 *
	 * @param proxyPort порт прокси-сервера
	 */
	public void setProxyPort(int proxyPort) {
		if (proxyPort == this.proxyPort) {
			return;
		}
		int oldValue = this.proxyPort;
		this.proxyPort = proxyPort;
		getPropertyChangeSupport().firePropertyChange(PROP_PROXY_PORT, oldValue,  this.proxyPort);
	}

	/**
	 * Изменяет тип прокси-сервера.
	 *
	 * @param proxyType тип прокси-сервера
	 */
	public void setProxyType(ProxyType proxyType) {
		// Same rule as setFtpAccess: null throws IllegalArgumentException, and the current
		// constant is a no-op.
		Assert.isLegal(proxyType != null, "The argument \"proxyType\" cannot be null");
		if (proxyType == this.proxyType) {
			return;
		}
		ProxyType oldValue = this.proxyType;
		this.proxyType = proxyType;
		getPropertyChangeSupport().firePropertyChange(PROP_PROXY_TYPE, oldValue,  this.proxyType);
	}

	/**
	 * Изменяет признак - использовать прокси-сервер.
	 *
	 * @param useProxy признак - использовать прокси-сервер
	 */
	public void setUseProxy(boolean useProxy) {
		// Only an actual flip of the flag fires PROP_USE_PROXY. The proxy host, port and type are
		// kept whatever this flag is.
		if (useProxy == this.useProxy) {
			return;
		}
		boolean oldValue = this.useProxy;
		this.useProxy = useProxy;
		getPropertyChangeSupport().firePropertyChange(PROP_USE_PROXY, oldValue,  this.useProxy);
	}
}
