/*
 * Holds one quest definition as plain state with no logic of its own. The constructor takes the
 * parts every type shares. The target fields and step list are filled through setters afterwards,
 * so a Quest read before that shows only defaults. Quest logic elsewhere reads it back through the
 * getters to offer, track and complete the quest.
 */
package net.jalneza.plugin.models;

import java.util.List;

/**
 * A quest from quests.yml. The id, name, description, type, NPC, requirements, dialog and rewards
 * are fixed at construction. Targets and steps are set afterwards according to the type, and
 * fields the type does not use keep null, 0 or false. Lists are stored as passed, without copying.
 */
public class Quest {

    /**
     * KILL counts mob kills, GATHER checks items the player holds, and CHAIN runs an ordered list
     * of steps, each a kill or gather step in the tests.
     */
    public enum Type { KILL, GATHER, CHAIN }

    private final String id;
    private final String name;
    private final String description;
    private final Type type;
    private final String npcId;
    /**
     * Quest ids that must be completed first; the tests withhold farm_defense until wheat_harvest
     * is done.
     */
    private final List<String> requires;
    private final List<String> dialogStart;
    private final List<String> dialogComplete;
    private final List<QuestReward> rewards;

    private String targetMob;
    private String targetName;
    /**
     * Goal count, for example 3 for zombie_hunt, which the player sees as 0/3 until three kills
     * are made.
     */
    private int targetAmount;
    private String targetItem;
    /**
     * Whether turn-in removes the items; in the sample, handing in 12 wheat for a goal of 10
     * leaves 2.
     */
    private boolean consumeItems;
    /**
     * Ordered steps of a CHAIN quest; an active quest's zero-based current step is an index into
     * this list.
     */
    private List<QuestStep> steps;

    public Quest(String id, String name, String description, Type type, String npcId, List<String> requires,
                 List<String> dialogStart, List<String> dialogComplete, List<QuestReward> rewards) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.type = type;
        this.npcId = npcId;
        this.requires = requires;
        this.dialogStart = dialogStart;
        this.dialogComplete = dialogComplete;
        this.rewards = rewards;
    }

    public String getId() { return id; }
    public String getName() { return name; }
    public String getDescription() { return description; }
    public Type getType() { return type; }
    public List<String> getRequires() { return requires; }
    public List<String> getDialogStart() { return dialogStart; }
    public List<String> getDialogComplete() { return dialogComplete; }
    public List<QuestReward> getRewards() { return rewards; }
    public String getTargetMob() { return targetMob; }
    public void setTargetMob(String targetMob) { this.targetMob = targetMob; }
    public void setTargetName(String targetName) { this.targetName = targetName; }
    public int getTargetAmount() { return targetAmount; }
    public void setTargetAmount(int targetAmount) { this.targetAmount = targetAmount; }
    public String getTargetItem() { return targetItem; }
    public void setTargetItem(String targetItem) { this.targetItem = targetItem; }
    public boolean isConsumeItems() { return consumeItems; }
    public void setConsumeItems(boolean consumeItems) { this.consumeItems = consumeItems; }
    public List<QuestStep> getSteps() { return steps; }
    public void setSteps(List<QuestStep> steps) { this.steps = steps; }
}
