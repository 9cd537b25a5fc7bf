/* Stand-in for the host workbench's entity-id segment: one part (project, program, table, dataset) of an entity id. */
package com.ez.internal.id;

public abstract class EZSegment {
}
