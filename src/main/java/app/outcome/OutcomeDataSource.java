/*
 * Declares outcome-event storage and delivery: saving, listing and removing events, storing a set
 * of notification ids, sending one event with a key and an integer type plus a y1_2 callback, and
 * merging a list of outcome sources under a name.
 */
package app.outcome;

import com.onesignal.y1_2;

import event.OutcomeEvent;
import source.OutcomeSource;

import java.util.List;
import java.util.Set;

public interface OutcomeDataSource {
   void saveOutcome(OutcomeEvent event);

   List<OutcomeEvent> getOutcomes();

   void removeOutcome(OutcomeEvent event);

   Set<String> getNotificationIds();

   void saveNotificationIds(Set<String> notificationIds);

   void sendOutcome(String key, int type, OutcomeEvent event, y1_2 callback);

   void addOutcome(OutcomeEvent event);

   List<OutcomeSource> mergeOutcomes(String name, List<OutcomeSource> sources);
}
