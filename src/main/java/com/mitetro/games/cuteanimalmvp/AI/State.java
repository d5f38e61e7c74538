/*
 * State callbacks, each of which receives the entity the machine runs for.
 */
package com.mitetro.games.cuteanimalmvp.AI;

public interface State<T> {
    public void enter(T entity);
    public void update(T entity);
    public void exit(T entity);
}
