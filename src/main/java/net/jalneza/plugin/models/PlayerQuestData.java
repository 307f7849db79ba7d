package net.jalneza.plugin.models;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * One player's quests: the completed ones with their completion time in ms, and the active ones
 * with their progress. Both maps are live and keep the order quests were added.
 */
public class PlayerQuestData {

    private final UUID uuid;
    private final Map<String, Long> completedQuests = new LinkedHashMap<>();
    private final Map<String, ActiveQuest> activeQuests = new LinkedHashMap<>();

    public PlayerQuestData(UUID uuid) {
        this.uuid = uuid;
    }

    public Map<String, Long> getCompletedQuests() { return completedQuests; }
    public Map<String, ActiveQuest> getActiveQuests() { return activeQuests; }
    public boolean hasActiveQuest(String questId) { return activeQuests.containsKey(questId); }
    public boolean hasCompletedQuest(String questId) { return completedQuests.containsKey(questId); }
    public ActiveQuest getActiveQuest(String questId) { return activeQuests.get(questId); }
    public void startQuest(String questId) { activeQuests.put(questId, new ActiveQuest(questId)); }
    public void abandonQuest(String questId) { activeQuests.remove(questId); }

    /** Drops the quest from the active ones and records now as its completion time. */
    public void completeQuest(String questId) {
        activeQuests.remove(questId);
        completedQuests.put(questId, System.currentTimeMillis());
    }

    /**
     * An active quest. Progress counts kills of a KILL quest; a CHAIN quest counts its current
     * step, zero-based, and the progress within that step.
     */
    public static class ActiveQuest {

        private final String questId;
        private int progress;
        private int currentStep;
        private int stepProgress;

        public ActiveQuest(String questId) {
            this.questId = questId;
        }

        public String getQuestId() { return questId; }
        public int getProgress() { return progress; }
        public void setProgress(int progress) { this.progress = progress; }
        public void incrementProgress() { progress++; }
        public int getCurrentStep() { return currentStep; }
        public void setCurrentStep(int currentStep) { this.currentStep = currentStep; }
        public int getStepProgress() { return stepProgress; }
        public void setStepProgress(int stepProgress) { this.stepProgress = stepProgress; }
        public void incrementStepProgress() { stepProgress++; }

        /** Moves on to the next step and resets the step progress. */
        public void advanceStep() {
            currentStep++;
            stepProgress = 0;
        }
    }
}
