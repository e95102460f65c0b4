/*
 * Runnable that calls refresh() on the owner's client once it is executed.
 */
package jp.selvedex.mbg.pioneerkit.service;

class RefreshTask implements Runnable {
    final ClientHolder owner;

    RefreshTask(final ClientHolder owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.client.refresh();
    }
}
