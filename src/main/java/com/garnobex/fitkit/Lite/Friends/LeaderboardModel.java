/*
 * Plain data holder for one leaderboard entry: a name, a step count and an active-day count, plus
 * a second pair of the same counts prefixed year. The fields are package-private, so code in this
 * package can read and write them directly as well as through the getters and setters.
 */
package com.garnobex.fitkit.Lite.Friends;

public class LeaderboardModel {
    String name;
    long steps;
    long activedays;
    long year_steps;
    long year_activedays;

    public LeaderboardModel(String name, long steps, long activedays, long year_steps, long year_activedays) {
        this.name = name;
        this.steps = steps;
        this.activedays = activedays;
        this.year_steps = year_steps;
        this.year_activedays = year_activedays;
    }

    /**
     * The empty constructor leaves name null and every count at zero until setters fill them in.
     */
    public LeaderboardModel() {
    }

    public long getSteps() {
        return steps;
    }

    public void setSteps(long steps) {
        this.steps = steps;
    }

    public long getActivedays() {
        return activedays;
    }

    public void setActivedays(long activedays) {
        this.activedays = activedays;
    }

    public long getYear_steps() {
        return year_steps;
    }

    public void setYear_steps(long year_steps) {
        this.year_steps = year_steps;
    }

    public long getYear_activedays() {
        return year_activedays;
    }

    public void setYear_activedays(long year_activedays) {
        this.year_activedays = year_activedays;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
