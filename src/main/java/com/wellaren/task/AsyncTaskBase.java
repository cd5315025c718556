/*
 * Subclasses override doInBackground and usually onResult; status moves from PENDING to RUNNING on
 * execute and to FINISHED after the result is handled or on cancel.
 */
package com.wellaren.task;

import android.os.AsyncTask;

/**
 * Runs doInBackground on a background thread, one task at a time in the order started, and hands its result to
 * onPostExecute (which passes it to onResult) on the UI thread.
 */
public abstract class AsyncTaskBase {
	public enum Status {
		PENDING, RUNNING, FINISHED
	}

	public Status status = Status.PENDING;

	private final AsyncTask<Void, Void, Object> task = new AsyncTask<Void, Void, Object>() {
		@Override
		protected void onPreExecute() {
			AsyncTaskBase.this.onPreExecute();
		}

		@Override
		protected Object doInBackground(Void... params) {
			return AsyncTaskBase.this.doInBackground();
		}

		@Override
		protected void onPostExecute(Object result) {
			try {
				AsyncTaskBase.this.onPostExecute(result);
			} finally {
				// finally marks FINISHED even when the result handler throws.
				AsyncTaskBase.this.status = AsyncTaskBase.Status.FINISHED;
			}
		}

		@Override
		protected void onCancelled() {
			AsyncTaskBase.this.status = AsyncTaskBase.Status.FINISHED;
			AsyncTaskBase.this.onCancelled();
		}
	};

	/**
	 * The wrapped AsyncTask can run only once, so a second execute on the same object throws
	 * IllegalStateException.
	 */
	public final void execute(Void... params) {
		status = Status.RUNNING;
		task.execute(params);
	}

	protected abstract Object doInBackground();

	protected void onPreExecute() {
	}

	/**
	 * An override that does not call super skips onResult.
	 */
	protected void onPostExecute(Object result) {
		onResult(result);
	}

	protected void onResult(Object result) {
	}

	protected void onCancelled() {
	}
}
