/*
 * Holds an app version name, version code and system build string, all fixed at construction, and
 * formats them on one line.
 */
package com.velnenor.gettoknowit.debug.version;

public class VersionInfo {

    private final String versionName;
    private final int versionCode;
    private final String systemBuild;

	public VersionInfo(String versionName, int versionCode, String systemBuild) {
        this.versionName = versionName;
        this.versionCode = versionCode;
        this.systemBuild = systemBuild;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getSystemBuild() {
        return systemBuild;
    }

    @Override
    public String toString() {
        // Example: name "1.0", code 3 and build "B1" give "Version name : 1.0, code : 3, system :
        // B1".
        StringBuilder builder = new StringBuilder();

        builder.append("Version name : ");
        builder.append(getVersionName());
        builder.append(", code : ");
        builder.append(getVersionCode());
        builder.append(", system : ");
        builder.append(getSystemBuild());

        return builder.toString();
    }
}
