package com.dalnonex.common.diagnostics.machine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.management.ManagementFactory;

import org.junit.Test;

/**
 * D1: measures this Linux machine the way MachineMonitor does, through Machine.getLocalMachine().
 */
public class LocalMachineTest
{
    @Test
    public void measuresLocalMachine() throws Exception
    {
        Machine machine = Machine.getLocalMachine();
        machine.connect();
        try
        {
            float cpu = machine.getCPU();
            assertTrue("cpu " + cpu, cpu >= 0 && cpu <= 100);

            long used = machine.getMemory();
            MachineDiagnostics demographics = machine.getDemographics();
            assertTrue(demographics.getProcessors().length > 0);
            assertTrue("used " + used + " of " + demographics.getMemory(), used > 0 && used < demographics.getMemory());

            // This JVM is one of the "java" processes, with its own threads and resident memory.
            long processes = machine.getProcesses();
            long javas = machine.getProcesses("java");
            assertTrue(javas >= 1 && javas < processes);
            assertTrue(machine.getThreads("java") >= Thread.activeCount());
            float javaCpu = machine.getCPU("java");
            // top's single snapshot can put the busy JVMs a little over the machine's whole
            assertTrue("java cpu " + javaCpu, javaCpu >= 0);
            assertTrue(machine.getMemory("java") >= ManagementFactory.getMemoryMXBean().getHeapMemoryUsage().getUsed() / 4);

            // The demographics go out and come back as XML.
            MachineDiagnostics parsed = MachineDiagnostics.parseXML(demographics.toXML());
            assertEquals(demographics.getMemory(), parsed.getMemory());
            assertEquals(demographics.getProcessors().length, parsed.getProcessors().length);
            assertEquals("CentOS", parsed.getOperatingSystem().getID());
        }
        finally
        {
            machine.disconnect();
        }
    }
}
