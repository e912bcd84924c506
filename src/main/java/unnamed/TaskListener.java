/*
 * Callback pair: onCheck returns a boolean decision for a given Task, and onDone signals
 * completion.
 */
package unnamed;

public interface TaskListener {
	public boolean onCheck(final Task task);
	public void onDone();
}
