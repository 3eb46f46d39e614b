/*
 * Lets one side reset the barrier, name the item to update, and wait until the other side arrives.
 */
package kr.ixtevio.lib.zoneplayer.interfaces;

import java.util.concurrent.BrokenBarrierException;

/**
 * The other side of Thumbnailer's hand-over: one thumbnail at a time, met at a barrier.
 */
public interface CyclicBarrierListener {
	void resetBarrier();

	void setItemToUpdate(ZoneDownloadData item);

	void await() throws InterruptedException, BrokenBarrierException;
}
