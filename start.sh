#!/usr/bin/env bash
# Builds the plug-in and stand-in bundles, gathers the workbench's bundles from Maven Central and starts
# the Eclipse IDE workbench with them, on $DISPLAY. Usage: [REPOSITORY=folder] ./start.sh [workspace]
set -e
cd "$(dirname "$0")"
export JAVA_HOME=${JAVA_HOME:-$(ls -d /usr/lib/jvm/temurin-25-jdk-* | head -1)}
mvn -q -B -Phost -DskipTests package
host=$PWD/target/host
mkdir -p "$host"
# org.eclipse.e4.ui.css.core requires a bundle named org.apache.batik.css; its classes come from the class path.
printf 'Bundle-ManifestVersion: 2\nBundle-SymbolicName: org.apache.batik.css\nBundle-Version: 1.19.0\n' > "$host/batik.mf"
"$JAVA_HOME/bin/jar" cfm "$host/org.apache.batik.css.jar" "$host/batik.mf"
classpath= bundles=
for jar in "$PWD"/target/bundles/*.jar "$PWD"/target/com.galtador.*.jar "$host/org.apache.batik.css.jar"; do
  case $(basename "$jar") in
    org.eclipse.osgi-*) classpath=$jar:$classpath ;;
    batik-*|xml-apis-ext-*|xmlgraphics-commons-*|commons-io-*|commons-logging-*) classpath=$classpath$jar: ;;
    org.apache.felix.scr-*|org.eclipse.equinox.common-*|org.eclipse.equinox.event-*) bundles=$bundles,reference:file:$jar@2:start ;;
    org.eclipse.core.runtime-*|com.galtador.*) bundles=$bundles,reference:file:$jar@start ;;
    *) bundles=$bundles,reference:file:$jar ;;
  esac
done
cat > "$host/config.ini" <<INI
osgi.bundles=${bundles#,}
osgi.bundles.defaultStartLevel=4
eclipse.application=org.eclipse.ui.ide.workbench
org.osgi.framework.system.packages.extra=org.w3c.css.sac;version="1.3.0",org.w3c.css.sac.helpers;version="1.3.0"
org.osgi.framework.system.capabilities.extra=osgi.extender;osgi.extender=osgi.serviceloader.processor;version:Version="1.0"
org.osgi.framework.bootdelegation=org.apache.batik.*,org.w3c.*
osgi.parentClassloader=app
INI
exec "$JAVA_HOME/bin/java" -Dfr.brarivan.collab.repository="${REPOSITORY:-$PWD/example/repository}" -cp "$classpath" \
  org.eclipse.core.runtime.adaptor.EclipseStarter -configuration "$host" -data "${1:-$PWD/target/workspace}" -clean -consoleLog
