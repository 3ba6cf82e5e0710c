package libs.hrmlib.core;

/**
 * Observer classes in this package add themselves when created and delete themselves when
 * destroyed.
 */
public interface Observable {
	/**
	 * Sets the specified observer as how to observe changes for this observable class.
	 * @param observer Specify observer as how to observe changes for this observable class.
	 */
	void	addObserver(Observer observer);
	
	/**
	 * Deletes the specified observer as how to observe changes for this observable class.
	 * @param observer Specify observer as how to observe changes for this observable class.
	 */
	void	deleteObserver(Observer observer);
}
