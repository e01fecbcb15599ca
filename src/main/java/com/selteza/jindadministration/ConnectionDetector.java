package com.selteza.jindadministration;

/**
 * Declared as a field type by ReportIncidentService; nothing calls it yet.
 */
public class ConnectionDetector {
}
