package libs.hrmlib.core;

/**
 * This Class use to inform changes through out an application.
 */
public interface Observer {
	/**
	 * updates observable information.
	 * @param observable sort of broadcast event.
	 * @param data corresponding data. 
	 */
	void	update(Observable observable, Object data);
}
