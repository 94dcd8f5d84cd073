/*
 * Declares two string-returning lookups driven by a ManifestCommand, one for a manifest and one
 * for a version.
 */
package com.yunos.osupdate.api.service;

import com.yunos.osupdate.api.command.ManifestCommand;

public interface ManifestService {
    public String manifest(ManifestCommand mCommand);
    public String findVersion(ManifestCommand mCommand);
}
