/*
 * Callback that reports a chosen cancellation reason, a view-all flag and the row position.
 */
package listeners;

import datamodels.CancellationReasonModel;

public interface CancelReasonListener {
    void selectReason(CancellationReasonModel data, boolean view_all_flag, int position);
}
