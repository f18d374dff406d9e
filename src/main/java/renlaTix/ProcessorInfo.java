/*
 * Holds the processor count, read once from the JVM runtime when the class initializes.
 */
package renlaTix;

public abstract class ProcessorInfo {

    public static final int processorCount = Runtime.getRuntime().availableProcessors();

}
